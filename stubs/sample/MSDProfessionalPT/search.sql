-- The search database of the sample content: make search.db with
--   sqlite3 search.db < search.sql
-- search_title is the title in lower case, as the app lowers the query (SQLite's LIKE ignores
-- the case of ASCII letters only). type holds the search filter's values. url: a topic id, a
-- topic page with a table anchor, a video id, a page of the content, or a media file relative
-- to the content service.
CREATE TABLE content (title TEXT, search_title TEXT, type TEXT, url TEXT, description TEXT, copyright TEXT, related_topic_id TEXT, related_topic_name TEXT);
INSERT INTO content VALUES ('Fibrilhação auricular', 'fibrilhação auricular', 'Medical Topics', 'T0001', '', '', '', '');
INSERT INTO content VALUES ('Insuficiência cardíaca', 'insuficiência cardíaca', 'Medical Topics', 'T0002', '', '', '', '');
INSERT INTO content VALUES ('Asma', 'asma', 'Medical Topics', 'T0003', '', '', '', '');
INSERT INTO content VALUES ('Pneumonia', 'pneumonia', 'Medical Topics', 'T0004', '', '', '', '');
INSERT INTO content VALUES ('Classificação da fibrilhação auricular', 'classificação da fibrilhação auricular', 'Tables', 'T0001.html#tbl1', '', '', 'T0001', 'Fibrilhação auricular');
INSERT INTO content VALUES ('Gravidade da asma', 'gravidade da asma', 'Tables', 'T0003.html#tbl2', '', '', 'T0003', 'Asma');
INSERT INTO content VALUES ('Eletrocardiograma normal', 'eletrocardiograma normal', 'Images', 'pages/media/~ecg-normal.png', 'Traçado de 12 derivações em ritmo sinusal.', '© Conteúdo de exemplo', 'T0001', 'Fibrilhação auricular');
INSERT INTO content VALUES ('Radiografia de tórax', 'radiografia de tórax', 'Images', 'pages/media/~radiografia-torax.png', 'Incidência póstero-anterior com silhueta cardíaca e campos pulmonares.', '© Conteúdo de exemplo', 'T0004', 'Pneumonia');
INSERT INTO content VALUES ('Circulação cardíaca', 'circulação cardíaca', 'Figures', 'pages/media/~circulacao-cardiaca.png', 'Fluxo de sangue pelas câmaras e válvulas do coração.', '© Conteúdo de exemplo', 'T0002', 'Insuficiência cardíaca');
INSERT INTO content VALUES ('Vias aéreas', 'vias aéreas', 'Figures', 'pages/media/~vias-aereas.png', 'Árvore traqueobrônquica até aos alvéolos.', '© Conteúdo de exemplo', 'T0003', 'Asma');
INSERT INTO content VALUES ('Auscultação cardíaca', 'auscultação cardíaca', 'Videos', '1001', '', '', 'T0002', 'Insuficiência cardíaca');
INSERT INTO content VALUES ('Técnica inalatória', 'técnica inalatória', 'Videos', '1002', '', '', 'T0003', 'Asma');
INSERT INTO content VALUES ('Índice de massa corporal', 'índice de massa corporal', 'Clinical Calculator', 'calc-imc.html', '', '', '', '');
INSERT INTO content VALUES ('Depuração da creatinina', 'depuração da creatinina', 'Clinical Calculator', 'calc-depuracao-creatinina.html', '', '', '', '');
INSERT INTO content VALUES ('Coração 3D', 'coração 3d', '3D Models', 'pages/model-coracao-3d.html', 'Modelo do coração e dos grandes vasos.', '', 'T0002', 'Insuficiência cardíaca');
