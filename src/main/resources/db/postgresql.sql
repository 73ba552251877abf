-- Schema of the example application and of the framework's own tables (PostgreSQL).
set client_min_messages = warning;

create sequence if not exists pk_sequence;
